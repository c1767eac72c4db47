package common.config;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * The key/value entries of one config block, with the order each key was first set in, so that a
 * saved block keeps its file order.
 */
public class ConfigSettings {
	protected TreeMap<String, String> map;
	protected TreeMap<String, Integer> orderMap;
	private int nextOrder = 0;

	public ConfigSettings() {
		this(new TreeMap<String, String>(), new TreeMap<String, Integer>());
	}

	public ConfigSettings(TreeMap<String, String> map, TreeMap<String, Integer> orderMap) {
		this.map = map;
		this.orderMap = orderMap;
		for (Integer order : orderMap.values())
			nextOrder = Math.max(nextOrder, order.intValue() + 1);
	}

	public TreeMap<String, String> getMap() {
		return map;
	}

	public TreeMap<String, Integer> getOrderMap() {
		return orderMap;
	}

	public String getProperty(String key, String defaultValue) {
		String value = map.get(key);
		return value == null ? defaultValue : value;
	}

	/** An absent or unparsable value gives the default. */
	public int getIntProperty(String key, int defaultValue) {
		try {
			return Integer.parseInt(map.get(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = map.get(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/** A new key is ordered after every key set before it; a reset key keeps its place. */
	public void setProperty(String key, String value) {
		if (!orderMap.containsKey(key))
			orderMap.put(key, Integer.valueOf(nextOrder++));
		map.put(key, value);
	}

	public void clearProperty(String key) {
		map.remove(key);
		orderMap.remove(key);
	}

	/** Keys in TreeMap (sorted) order. */
	public Iterator<String> getKeySetIterator() {
		return map.keySet().iterator();
	}

	public int getPropertyOrder(String key) {
		Integer order = orderMap.get(key);
		return order == null ? -1 : order.intValue();
	}
}
