package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
    name = "Exploring further",
    priority = 1
)
public class ExploreFurther extends PrayerTask {
   private static String[] strings;
   private static int[] constants;

   private static boolean isSame(Object first, Object second) {
      return first == second;
   }

   // Decodes the encrypted strings used by this task
   private static void initStrings() {
      strings = new String[constants[2]];
      strings[constants[1]] = decryptBlowfish("", "");
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   private static boolean isPositive(int value) {
      return value > 0;
   }

   @Inject
   public ExploreFurther(TaskContext taskContext) {
      super(taskContext, new TaskType[]{TaskType.DEMI_BOSS_EXPLORE, TaskType.EXTRA_FOOD_EXPLORE});
   }

   private static int compare(float first, float second) {
      return first > second ? 1 : (first == second ? 0 : -1);
   }

   @Override
   public boolean execute() {
      Player local = Players.getLocal();
      if (isNull(local) || isNotNull(local.getInteracting())) {
         return (constants[1] & (constants[1] ^ -1)) != 0;
      } else {
         PathGrid grid = this.context.getPathGrid();
         if (isNull(grid)) {
            return (constants[1] & (constants[1] ^ -1)) != 0;
         } else {
            int extraFoodExplore = isSame(this.context.getStage(), TaskType.EXTRA_FOOD_EXPLORE) ? constants[2] : constants[1];
            NpcType monsterType = this.context.getMonsterType();
            if (isNotNull(monsterType) && isZero(monsterType.getItemRequirement().getCount()) && isZero(extraFoodExplore)) {
               return (constants[1] & (constants[1] ^ -1)) != 0;
            } else if (isNonZero(this.context.isBusy() ? 1 : 0)) {
               return (constants[1] & (constants[1] ^ -1)) != 0;
            } else if (isNonZero(this.context.isBlocked() ? 1 : 0)) {
               return (constants[1] & (constants[1] ^ -1)) != 0;
            } else {
               Optional<Room> nextRoom = grid.findRooms(
                     candidate -> {
                        return isZero(candidate.isDiscovered() ? 1 : 0) && isZero(candidate.isNearGridLine() ? 1 : 0);
                     }
                  )
                  .stream()
                  .min(Comparator.comparing(Room::getDistanceToPlayer));
               if (isNonZero(nextRoom.isEmpty() ? 1 : 0)) {
                  nextRoom = grid.findRooms(candidate -> isZero(candidate.isDiscovered() ? 1 : 0))
                     .stream()
                     .min(Comparator.comparing(Room::getDistanceToPlayer));
                  if (isNonZero(nextRoom.isEmpty() ? 1 : 0)) {
                     CountedRoom bossRoom = this.context.getPathGrid().getStartRoom();
                     WorldPoint location = local.getWorldLocation();
                     if (isNonZero(bossRoom.isInRoom(location) ? 1 : 0)) {
                        this.context.setStage(TaskType.PREPARE_BOSS_FIGHT);
                     } else {
                        this.context.walkTo(bossRoom, location);
                     }

                     return constants[2] != 0;
                  }
               }

               Room room = nextRoom.get();
               // When the room is much farther from the player than from the boss room, use one of the listed items instead of walking
               if (isPositive(compare(
                     room.getCenter().distanceToHypotenuse(local.getWorldLocation())
                        - room.getCenter().distanceToHypotenuse(grid.getStartRoom().getCenter()),
                     32.0F
                  ))) {
                  Item item = Inventory.getFirst(candidate -> NpcIdFilters.teleportItemIds.contains(candidate.getId()));
                  if (isNotNull(item)) {
                     item.interact(strings[constants[1]]);
                     return constants[2] != 0;
                  }
               }

               return this.context.walkTo(room, local.getWorldLocation());
            }
         }
      }
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static String decryptBlowfish(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
         Cipher cipher = Cipher.getInstance("Blowfish");
         cipher.init(constants[0], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   // Numeric values used throughout this task
   private static void initConstants() {
      constants = new int[3];
      constants[0] = "  ".length();
      constants[1] = (0x2a ^ 0x51 ^ (0x3e ^ 0xa)) & (0xbc ^ 0xab ^ (0xef ^ 0xb7) ^ -" ".length());
      constants[2] = " ".length();
   }

   static {
      initConstants();
      initStrings();
   }
}
