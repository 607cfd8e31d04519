package fenronor.pd.service.userstate;

import java.util.HashMap;

/**
 * Maps each user state type to its slot, 0 through 4, in the confidence level array. Slots must
 * stay below USER_STATE_STATUS_ARRAY_SIZE (5).
 */
final class UserStateManager$4 extends HashMap<String, Integer> {
	private static final long VERSION_ID = 1L;
	private static int decodeStateA = 0;
	private static int decodeStateB = 1;
	private static final byte[] encodedKeys = new byte[] { 74, -106, -72, -21,
			-21, 20, 26, -32, 25, 25, 18, 7, -28, 27, 5, 31, 13, 25, 19, 24,
			-5, 18, 15, 24, 16 };
	private static int decodeSeed = 215;

	/**
	 * rebuilds a string from the encoded key table, stepping the state
	 * counters along the way
	 */
	private static String decodeString(final int seed1, final byte seed2,
			final int seed3) {
		// The first byte is 80 minus seed3. Each next byte is the previous one minus the table
		// entry plus 18, reading from index seed1 plus 5. The length is 7 minus seed2.
		int value = 80 - seed3;
		final int length = 7 - seed2;
		final byte[] keys = encodedKeys;
		int current = seed1 + 4;
		final byte[] result = new byte[length];
		int position = 0;
		int index = current;
		if (keys != null) {
			result[position] = (byte) value;
			if (++position == length) {
				return new String(result, 0).intern();
			}
			index++;
			current = keys[index];
		}
		while (true) {
			value = -current + value + 18;
			decodeStateB = (decodeStateA + 115) % 128;
			result[position] = (byte) value;
			if (++position == length) {
				break;
			}
			index++;
			current = keys[index];
		}
		return new String(result, 0).intern();
	}

	UserStateManager$4() {
		// The five keys must decode to distinct strings. A repeated key would overwrite its
		// earlier slot and leave one slot with no type.
		byte startSeed = -1;
		byte lengthSeed = (byte) (startSeed + 4);
		put(decodeString(startSeed, lengthSeed, (byte) (lengthSeed + 5)), 0);

		startSeed = encodedKeys[22];
		lengthSeed = (byte) (startSeed & 1);
		put(decodeString(startSeed, lengthSeed, lengthSeed), 1);

		startSeed = encodedKeys[11];
		lengthSeed = (byte) 0;
		put(decodeString(startSeed, lengthSeed, (byte) (lengthSeed | 0xc)), 2);

		startSeed = (byte) (decodeSeed & 0xa);
		put(decodeString(startSeed, (byte) (startSeed - 1),
				encodedKeys[22]), 3);

		startSeed = encodedKeys[16];
		lengthSeed = (byte) (startSeed & 0x16);
		put(decodeString(startSeed, lengthSeed, (byte) (lengthSeed - 4)), 4);
	}
}
