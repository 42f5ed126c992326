package gauntlet.tasks;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.Getter;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;

/**
 * The monster kinds of the Gauntlet: the demi-bosses, with the drop the plan needs from each, and
 * the maze monsters of {@link NpcIdFilters#npcTableRows}.
 */
@Getter
public enum NpcType
{
    BEAR(new int[]{9032, 9046}, ResourceType.SPIKE, 1, Prayer.PROTECT_FROM_MELEE),
    DRAGON(new int[]{9033, 9047}, ResourceType.ORB, 8, Prayer.PROTECT_FROM_MAGIC),
    DARK_BEAST(new int[]{9034, 9048}, ResourceType.BOWSTRING, 8, Prayer.PROTECT_FROM_MISSILES),
    WEAK_MONSTER(NpcIdFilters.npcTableRows[0], null, 1, Prayer.PROTECT_FROM_MELEE),
    STRONG_MONSTER(NpcIdFilters.npcTableRows[1], null, 1, Prayer.PROTECT_FROM_MELEE);

    private final List<Integer> npcIds;
    private final ResourceType itemRequirement;
    private final int attackRange;
    private final Prayer protectionPrayer;

    NpcType(int[] npcIds, ResourceType itemRequirement, int attackRange, Prayer protectionPrayer)
    {
        this.npcIds = Arrays.stream(npcIds).boxed().collect(Collectors.toList());
        this.itemRequirement = itemRequirement;
        this.attackRange = attackRange;
        this.protectionPrayer = protectionPrayer;
    }

    public boolean matches(NPC npc)
    {
        return npc != null && npcIds.contains(npc.getId());
    }

    public Predicate<NPC> getNpcFilter()
    {
        return this::matches;
    }

    /**
     * How many of this kind are alive in the scene; zero once none is.
     */
    public int getStatus()
    {
        return NPCs.getAll(npc -> matches(npc) && !npc.isDead()).size();
    }

    public static NpcType forNpcId(int id)
    {
        return Arrays.stream(values()).filter(type -> type.npcIds.contains(id)).findFirst().orElse(null);
    }
}
