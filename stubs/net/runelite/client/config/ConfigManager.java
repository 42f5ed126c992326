// Stand-in for RuneLite's ConfigManager: a config is a proxy answering its interface's defaults,
// overridden by the values set for its group.
package net.runelite.client.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigManager
{
	private final Map<String, String> values = new ConcurrentHashMap<>();

	public void setConfiguration(String group, String key, Object value)
	{
		// Posts no ConfigChanged event, unlike RuneLite.
		values.put(group + "." + key, String.valueOf(value));
	}

	@SuppressWarnings("unchecked")
	public <T extends Config> T getConfig(Class<T> type)
	{
		String group = type.getAnnotation(ConfigGroup.class).value();
		InvocationHandler handler = (proxy, method, args) ->
		{
			ConfigItem item = method.getAnnotation(ConfigItem.class);
			if (item == null)
			{
				return InvocationHandler.invokeDefault(proxy, method, args);
			}
			String value = values.get(group + "." + item.keyName());
			if (value == null)
			{
				return InvocationHandler.invokeDefault(proxy, method, args);
			}
			// Only int and boolean are parsed; RuneLite also parses enums, colours and more.
			Class<?> returnType = method.getReturnType();
			if (returnType == int.class)
			{
				return Integer.parseInt(value);
			}
			if (returnType == boolean.class)
			{
				return Boolean.parseBoolean(value);
			}
			return value;
		};
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
	}
}
