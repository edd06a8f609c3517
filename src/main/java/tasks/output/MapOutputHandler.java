package tasks.output;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link TaskOutputHandler} that keeps the outputs in a map.
 */
public class MapOutputHandler implements TaskOutputHandler {

	private final Map<String, Object> outputs = new HashMap<String, Object>();

	@Override
	public Object get(String key) {
		return outputs.get(key);
	}

	@Override
	public void put(String key, Object value) {
		outputs.put(key, value);
	}

}
