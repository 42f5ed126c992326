package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
   name = "Equipping gear",
   priority = 5,
   blocking = true
)
public class EquipGearTask extends PrayerTask {
   @Inject
   public EquipGearTask(TaskContext ctx) {
      super(ctx, new TaskType[]{TaskType.FIRST_ROTATION_EXPLORE, TaskType.DEMI_BOSS_EXPLORE, TaskType.FIRST_ROTATION_CREATE, TaskType.PREPARE_BOSS_FIGHT});
   }

   @Override
   public boolean execute() {
      Player me = Players.getLocal();
      if (isNull(me))
         return false;
      if (isZero(me.isMoving() ? 1 : 0))
         return false;
      // Gear pieces that are not worn yet but are in the inventory
      List<StaffType> staff = Stream.of(new StaffType[]{StaffType.TIER_1_BODY, StaffType.TIER_1_HELM, StaffType.TIER_1_LEGS, StaffType.TIER_1_STAFF, StaffType.TIER_2_STAFF}).filter(st -> isZero(Equipment.contains(st.getItemId()) ? 1 : 0)).filter(s -> Inventory.contains(s.getItemId())).collect(Collectors.toList());
      if (isNotZero(staff.isEmpty() ? 1 : 0))
         return false;
      Iterator<StaffType> it = staff.iterator();
      if (isNotZero(it.hasNext() ? 1 : 0)) {
         Item staffItem = Inventory.getFirst(it.next().getItemId());
         if (isNull(staffItem))
            return false;
         staffItem.interact(isNotZero(staffItem.hasAction(new String[] { s[0] }) ? 1 : 0) ? s[1] : s[2]);
         return true;
      }
      return false;
   }

   private static boolean isNotZero(int x) {
      return (x != 0);
   }

   private static boolean isZero(int x) {
      return (x == 0);
   }

   private static boolean isNull(Object x) {
      return (x == null);
   }

   // Obfuscated action names, decoded at class load
   private static String[] s;

   static {
      initStrings();
   }

   private static void initStrings() {
      s = new String[3];
      s[0] = decryptDes("rhwXwN9utlY=", "NAelK");
      s[1] = decryptBlowfish("c8Ts20MLqQY=", "gCjsk");
      s[2] = decryptDes("z6egcRg5mgY=", "kbVIH");
   }

   private static String decryptDes(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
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
