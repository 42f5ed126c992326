// Stand-in for the Unethicalite API's Predicates.
package net.unethicalite.api.commons;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;

import net.unethicalite.api.Identifiable;

public class Predicates
{
	public static <T extends Identifiable> Predicate<T> ids(int... ids)
	{
		return entity -> Arrays.stream(ids).anyMatch(id -> id == entity.getId());
	}

	public static <T extends Identifiable> Predicate<T> ids(Collection<Integer> ids)
	{
		return entity -> ids.contains(entity.getId());
	}
}
