/*
 * Checks gear making in the first-rotation create stage. With a weapon frame and 30 crystal shards
 * in the inventory, the planned items become a tier-1 staff and a vial, and the first tick
 * interacts with the first singing-bowl object. Later ticks pick the dialog option whose text
 * equals the planned staff's item name.
 */
package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CreateGearTest
{
    @Test
    void pendingGearIsMadeAtTheSingingBowl() throws Exception
    {
        Harness h = new Harness().start().enter();
        h.config("makeArmour", false);
        h.item(ResourceType.WEAPON_FRAME.getItemId(), 1);
        h.item(ResourceType.CRYSTAL_SHARD.getItemId(), 30);
        h.context().setStage(TaskType.FIRST_ROTATION_CREATE);
        h.object(NpcIdFilters.singingBowlIds.get(0), Harness.room(3, 3).dx(2));

        assertEquals(List.of(StaffType.TIER_1_STAFF, StaffType.VIAL), h.context().getPendingItems());
        assertTrue(h.tick().contains("interact object " + NpcIdFilters.singingBowlIds.get(0) + " option 0"));

        // The choice is made by the staff's item name, so the name has to be known to the client
        // before the options are offered.
        h.client.getItemNames().put(StaffType.TIER_1_STAFF.getItemId(), "Basic staff");
        h.client.getDialogOptions().addAll(List.of("Vial", "Basic staff"));
        assertTrue(h.tick().contains("choose Basic staff"));

        // Corrupted mode: the corrupted item's name
        h.config("corruptedMode", true);
        // In corrupted mode the name of the staff's second item id is the one looked for among the
        // options, even with "Basic staff" still offered.
        h.client.getItemNames().put(StaffType.TIER_1_STAFF.getItemIds().get(1), "Corrupted staff");
        h.client.getDialogOptions().add("Corrupted staff");
        assertTrue(h.tick().contains("choose Corrupted staff"));
    }
}
