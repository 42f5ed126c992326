package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(priority = 4, name = "Making potion")
public class MakePotionTask extends PrayerTask {
   private final NpcCooldownTracker tracker;

   @Inject
   public MakePotionTask(TaskContext ctx, NpcCooldownTracker tracker) {
      super(ctx, new TaskType[]{
         TaskType.FIRST_ROTATION_EXPLORE, TaskType.DEMI_BOSS_EXPLORE, TaskType.FIRST_ROTATION_CREATE, TaskType.PREPARE_BOSS_FIGHT,
          TaskType.AFK, TaskType.EXTRA_FOOD_EXPLORE, TaskType.BOSS_FIGHT
      });
      this.tracker = tracker;
   }

   private int countIngredients() {
      return Inventory.getCount(StaffType.VIAL.getItemId()) + Inventory.getCount(item -> NpcIdFilters.ingredientIds.contains(item.getId()));
   }

   private boolean hasDustForBrew() {
      int brewCount = this.context.getTargetCount();
      return (
              isLess(ResourceType.CRYSTAL_DUST.getCount(), 10 * brewCount) &&
                      isLess(Inventory.getCount(item -> NpcIdFilters.potionIds.contains(item.getId())), brewCount)
      );
   }

   private static boolean isLess(int x, int y) {
      return (x < y);
   }

   private static boolean isAtLeast(int x, int y) {
      return (x >= y);
   }

   private boolean prepareShards() {
      int brewCount = this.context.getTargetCount();
      int shardNeeded = (brewCount + 1) * 20 + countIngredients() * 10;
      if (isLess(ResourceType.CRYSTAL_SHARD.getCount(), shardNeeded) && isNotSame(this.context.getStage(), TaskType.EXTRA_FOOD_EXPLORE))
         return false;
      int countToMake = brewCount - Inventory.getCount(item -> NpcIdFilters.potionIds.contains(item.getId()));
      if (isAtLeast(ResourceType.CRYSTAL_DUST.getCount(), countToMake * 10))
         return false;
      Item shardStack = Inventory.getFirst(ResourceType.CRYSTAL_SHARD.getItemId());
      if (isNotNull(shardStack)) {
         if (isLess(shardStack.getQuantity(), 10 * countIngredients()))
            return false;
         Item tag = Inventory.getFirst(item -> NpcIdFilters.tagNpcIds.contains(item.getId()));
         if (isNull(tag))
            return false;
         shardStack.useOn(tag);
         return true;
      }
      return false;
   }

   @Override
   public boolean execute() {
      Player me = Players.getLocal();
      if (isNull(me))
         return false;
      if (isZero(me.isMoving() ? 1 : 0) && isNotZero(this.context.isBusy() ? 1 : 0))
         return false;
      if (isZero(this.context.isBusy() ? 1 : 0) && isNotZero(this.tracker.isOnCooldown() ? 1 : 0))
         return false;

      int haveCount = Inventory.getCount(item -> NpcIdFilters.potionIds.contains(item.getId()));
      int countToMake = this.context.getTargetCount() - haveCount;
      if (isSame(this.context.getStage(), TaskType.EXTRA_FOOD_EXPLORE)) {
         if (isZero(countToMake) && isPositive(ResourceType.CRYSTAL_DUST.getCount())) {
            Item dust = Inventory.getFirst(ResourceType.CRYSTAL_DUST.getItemId());
            if (isNotNull(dust)) {
               dust.interact(s[0]);
               return true;
            }
         }
      }
      if (isZero(hasDustForBrew() ? 1 : 0)) {
         Item combatStack = Inventory.getFirst(item -> NpcIdFilters.tagNpcIds.contains(item.getId()));
         if (isNotNull(combatStack)) {
            combatStack.interact(s[1]);
            return true;
         }
      }
      if (isZero(this.context.getTargetCount()))
         return false;
      if (isNotZero(prepareShards() ? 1 : 0))
         return true;
      Item herb = Inventory.getFirst(item -> ResourceType.HERB.getItemIds().contains(item.getId()));
      Item ingredient = Inventory.getFirst(item -> NpcIdFilters.ingredientIds.contains(item.getId()));
      if (isNull(herb) && isNull(ingredient))
         return false;
      if (isZero(useOnVial(herb) ? 1 : 0) && !isNotZero(useDustOn(ingredient) ? 1 : 0))
         return false;
      this.tracker.setCooldown(3);
      return true;
   }

   private static boolean isPositive(int x) {
      return (x > 0);
   }

   private static boolean isSame(Object x, Object y) {
      return (x == y);
   }

   private static boolean isNotSame(Object x, Object y) {
      return (x != y);
   }

   private static boolean isNotZero(int x) {
      return (x != 0);
   }

   private static boolean isZero(int x) {
      return (x == 0);
   }

   private static boolean isNotNull(Object x) {
      return (x != null);
   }

   private static boolean isNull(Object x) {
      return (x == null);
   }

   private boolean useOnVial(Item herb) {
      if (isNull(herb))
         return false;
      Item vial = Inventory.getFirst(item -> StaffType.VIAL.getItemIds().contains(item.getId() - 1));
      if (isNull(vial))
         return false;
      herb.useOn(vial);
      return true;
   }

   private boolean useDustOn(Item item) {
      if (isNull(item))
         return false;
      Item dust = Inventory.getFirst(ResourceType.CRYSTAL_DUST.getItemId());
      if (isNotNull(dust)) {
         if (isLess(dust.getQuantity(), countIngredients() * 10))
            return false;
         dust.useOn(item);
         return true;
      }
      return false;
   }

   // Obfuscated action names, decoded at class load
   private static String[] s;

   static {
      initStrings();
   }

   private static void initStrings() {
      s = new String[2];
      s[0] = decryptDes("Dq4EME1TGDE=", "YHLfc");
      s[1] = decryptBlowfish("P1vVWQSbahM=", "mruMR");
   }

   private static String decryptDes(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(
                 Arrays.copyOf(
                         MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)),
                         8
                 ),
                 "DES"
         );
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(Cipher.DECRYPT_MODE, keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static String decryptBlowfish(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
         Cipher cipher = Cipher.getInstance("Blowfish");
         cipher.init(Cipher.DECRYPT_MODE, keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
