package gauntlet.tasks;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

/**
 * What the singing bowl crafts: the planned gear and the vial. Each tier of a weapon is made from
 * the one before it ({@code base}); {@code material} is the ingredient beside the shards that it
 * cannot be made without.
 */
@Getter
public enum StaffType
{
    VIAL(List.of(23879), null, null, Map.of(ResourceType.CRYSTAL_SHARD, 10)),
    TIER_1_HELM(List.of(23886, 23840), null, null,
            Map.of(ResourceType.CRYSTAL_SHARD, 40, ResourceType.ORE, 1, ResourceType.BARK, 1, ResourceType.LINUM, 1)),
    TIER_1_BODY(List.of(23889, 23843), null, null,
            Map.of(ResourceType.CRYSTAL_SHARD, 40, ResourceType.ORE, 1, ResourceType.BARK, 1, ResourceType.LINUM, 1)),
    TIER_1_LEGS(List.of(23892, 23846), null, null,
            Map.of(ResourceType.CRYSTAL_SHARD, 40, ResourceType.ORE, 1, ResourceType.BARK, 1, ResourceType.LINUM, 1)),
    TIER_1_STAFF(List.of(23898, 23852), null, ResourceType.WEAPON_FRAME,
            Map.of(ResourceType.CRYSTAL_SHARD, 20, ResourceType.WEAPON_FRAME, 1)),
    TIER_2_STAFF(List.of(23899, 23853), TIER_1_STAFF, null, Map.of(ResourceType.CRYSTAL_SHARD, 60)),
    TIER_3_STAFF(List.of(23900, 23854), TIER_2_STAFF, ResourceType.ORB, Map.of(ResourceType.ORB, 1)),
    TIER_3_BOW(List.of(23903, 23857), null, ResourceType.BOWSTRING,
            Map.of(ResourceType.CRYSTAL_SHARD, 80, ResourceType.WEAPON_FRAME, 1, ResourceType.BOWSTRING, 1));

    private final List<Integer> itemIds;
    private final StaffType base;
    private final ResourceType material;
    private final Map<ResourceType, Integer> cost;

    StaffType(List<Integer> itemIds, StaffType base, ResourceType material, Map<ResourceType, Integer> cost)
    {
        this.itemIds = itemIds;
        this.base = base;
        this.material = material;
        this.cost = cost;
    }

    /**
     * The first of the ids held or worn, else the first listed.
     */
    public int getItemId()
    {
        return itemIds.stream().filter(id -> Inventory.contains(id) || Equipment.contains(id)).findFirst()
                .orElse(itemIds.get(0));
    }
}
