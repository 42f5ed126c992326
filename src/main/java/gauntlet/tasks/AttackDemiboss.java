package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.client.Static;

@TaskDesc(
    name = "Attacking Demiboss",
    priority = 3,
    blocking = true
)
public class AttackDemiboss extends PrayerTask {
   private static String[] strings;
   private static int[] constants;
   private final NpcCooldownTracker tracker;

   private static boolean isNull(Object value) {
      return value == null;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isSame(Object first, Object second) {
      return first == second;
   }

   private static boolean isPositive(int value) {
      return value > 0;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   @Override
   public boolean execute() {
      Player local = Players.getLocal();
      if (isNull(local)) {
         return (constants[1] & (constants[1] ^ -1)) != 0;
      } else {
         NpcType monsterType = this.context.getMonsterType();
         if (isNull(monsterType)) {
            return (constants[1] & (constants[1] ^ -1)) != 0;
         } else if (isPositive(Inventory.getCount(constants[0] != 0, monsterType.getItemRequirement().getItemIds()))) {
            return (constants[1] & (constants[1] ^ -1)) != 0;
         } else {
            NPC target = NPCs.getNearest(monsterType.getNpcFilter());
            if (isNull(target)) {
               // Fall back to the nearest dragon or dark beast
               target = NPCs.getNearest(npc -> {
                  return !(isZero(NpcType.DRAGON.matches(npc) ? 1 : 0) && !isNonZero(NpcType.DARK_BEAST.matches(npc) ? 1 : 0));
               });
               if (isNull(target)) {
                  return (constants[1] & (constants[1] ^ -1)) != 0;
               }
            }

            if (isNonZero(target.isDead() ? 1 : 0)) {
               return constants[0] != 0;
            } else if (target.distanceTo(local) > constants[2]) {
               PathGrid grid = this.context.getPathGrid();
               if (isNull(grid.getRoomAt(target.getWorldLocation()))) {
                  final NPC distantTarget = target;
                  Room room = grid.findRooms(
                        candidate -> {
                           return isNonZero(candidate.isDiscovered() ? 1 : 0)
                              && isLess(candidate.getBase().distanceTo(distantTarget.getWorldLocation()), distantTarget.getWorldLocation().distanceTo(local));
                        }
                     )
                     .stream()
                     .min(Comparator.comparingInt(candidate -> candidate.getBase().distanceTo(local)))
                     .orElse(null);
                  if (isNull(room)) {
                     return (constants[1] & (constants[1] ^ -1)) != 0;
                  }

                  Log.info(strings[constants[1]], new Object[]{target.distanceTo(local)});
                  this.context.walkTo(room, Players.getLocal().getWorldLocation());
               } else {
                  Log.info(strings[constants[0]], new Object[]{target.distanceTo(local)});
                  this.context.walkTo(grid.getRoomAt(target.getWorldLocation()), Players.getLocal().getWorldLocation());
               }

               return constants[0] != 0;
            } else {
               Actor interacting = local.getInteracting();
               if (isNull(interacting) && isZero(this.tracker.isOnCooldown() ? 1 : 0)) {
                  Log.info(strings[constants[3]]);
                  target.interact(strings[constants[4]]);
                  this.tracker.startTimers(constants[5]);
                  return constants[0] != 0;
               } else {
                  if (isSame(interacting, target)) {
                     Room targetRoom = this.context.getPathGrid().getRoomAt(interacting.getWorldLocation());
                     int bestDistance = Integer.MIN_VALUE;
                     WorldPoint bestPoint = null;

                     // Pick the free tile in the target's room, with line of sight to the target, farthest from the start room's center
                     for (WorldPoint candidate : isNull(targetRoom) ? List.<WorldPoint>of() : targetRoom.getArea().toWorldPointList()) {
                        int distance = candidate.distanceTo(this.context.getPathGrid().getStartRoom().getCenter());
                        if (isGreater(distance, bestDistance)
                           && isZero(Reachable.isObstacle(candidate) ? 1 : 0)
                           && isNonZero(candidate.toWorldArea().hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), interacting.getWorldArea()) ? 1 : 0)) {
                           bestDistance = distance;
                           bestPoint = candidate;
                        }
                     }

                     if (isNotNull(bestPoint) && isGreater(local.getWorldLocation().distanceTo(bestPoint), constants[4])) {
                        Log.info(strings[constants[5]]);
                        ScenePoint scenePoint = ScenePoint.fromWorld(bestPoint);
                        Movement.setDestination(scenePoint.getX(), scenePoint.getY());
                        this.tracker.setCooldown(Rand.nextInt(constants[3], constants[5]));
                     }
                  }

                  return constants[0] != 0;
               }
            }
         }
      }
   }

   @Inject
   public AttackDemiboss(NpcCooldownTracker tracker, TaskContext taskContext) {
      super(taskContext, new TaskType[]{TaskType.DEMI_BOSS_EXPLORE});
      this.tracker = tracker;
   }

   // Decodes the encrypted strings used by this task
   private static void initStrings() {
      strings = new String[constants[6]];
      strings[constants[1]] = decrypt("", "");
      strings[constants[0]] = decryptXor("", "");
      strings[constants[3]] = decryptXor("", "");
      strings[constants[4]] = decryptDes("", "");
      strings[constants[5]] = decrypt("", "");
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static String decryptDes(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(constants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   private static String decrypt(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(constants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   private static boolean isLess(int first, int second) {
      return first < second;
   }

   private static boolean isGreater(int first, int second) {
      return first > second;
   }

   static {
      initConstants();
      initStrings();
   }

   private static String decryptXor(String encoded, String key) {
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = constants[1];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = constants[1];

      while (isLess(index, length)) {
         char current = chars[index];
         builder.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
         keyIndex++;
         index++;
      }

      return String.valueOf(builder);
   }

   // Numeric values used throughout this task
   private static void initConstants() {
      constants = new int[8];
      constants[0] = " ".length();
      constants[1] = (0x83 ^ 0x92) & ~(0x16 ^ 7);
      constants[2] = 81 + 31 - 29 + 79 ^ 89 + 78 - 44 + 51;
      constants[3] = "  ".length();
      constants[4] = "   ".length();
      constants[5] = 0xb7 ^ 0xb3;
      constants[6] = 0xa4 ^ 0xa1;
      constants[7] = 0xae ^ 0x87 ^ (0x7a ^ 0x5b);
   }
}
