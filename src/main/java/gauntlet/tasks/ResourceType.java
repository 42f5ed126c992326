package gauntlet.tasks;

import java.util.List;

import lombok.Getter;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

/**
 * The materials gathered and crafted in the Gauntlet: item ids (normal, then corrupted where they
 * differ) and the ids of the objects they are harvested from.
 */
@Getter
public enum ResourceType
{
    CRYSTAL_SHARD(List.of(23866, 23824), List.of()),
    CRYSTAL_DUST(List.of(23867), List.of()),
    ORB(List.of(23868), List.of()),
    BOWSTRING(List.of(23869), List.of()),
    SPIKE(List.of(23870), List.of()),
    WEAPON_FRAME(List.of(23871, 23834), List.of()),
    FISH(List.of(23872), List.of(36068, 35971)),
    HERB(List.of(23875), List.of(36070, 35973)),
    LINUM(List.of(23876), List.of(36072, 35975)),
    ORE(List.of(23877), List.of(36064, 35967)),
    BARK(List.of(23878), List.of(36066, 35969));

    private final List<Integer> itemIds;
    private final List<Integer> objectIds;

    ResourceType(List<Integer> itemIds, List<Integer> objectIds)
    {
        this.itemIds = itemIds;
        this.objectIds = objectIds;
    }

    /**
     * The first of the ids held or worn, else the first listed.
     */
    public int getItemId()
    {
        return itemIds.stream().filter(id -> Inventory.contains(id) || Equipment.contains(id)).findFirst()
                .orElse(itemIds.get(0));
    }

    /**
     * Held in the inventory, stacks counted.
     */
    public int getCount()
    {
        return Inventory.getCount(true, itemIds);
    }
}
