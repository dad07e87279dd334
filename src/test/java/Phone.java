/*
 * Tests drive the whole game through this helper: start launches the emulator once and later calls
 * reuse it, press feeds keys in step with the game's frames, and get, set and call reach game
 * fields and methods by reflection. Class names given as Strings are resolved in the running
 * MIDlet's loader, so they reach the same statics the game uses. Every wait polls with a 20-second
 * limit.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Runs GameMidlet in MicroEmulator without a window: starts it, presses its keys, reads and sets the game's fields
public final class Phone
{
	/**
	 * Passed straight to the display's keyPressed; POUND is 35, the code of '#'.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, POUND = 35;

	public static void start() throws Exception
	{
		if(MIDletBridge.getCurrentMIDlet() != null)
		{
			// a further test in the same class: the same phone, its record stores emptied
			((Common)MIDletBridge.getMicroEmulator()).getRecordStoreManager().deleteStores();
			restart();
			return;
		}
		// A daemon thread, so the test thread can wait for the menu and the JVM can exit with the
		// emulator running.
		Thread phone = new Thread()
		{
			public void run()
			{
				// --rms memory keeps the record stores in memory.
				Headless.main(new String[] {"--rms", "memory", "GameMidlet"});
			}
		};
		phone.setDaemon(true);
		phone.start();
		waitForMenu(null);
	}

	// starts the MIDlet again on the same phone, its record stores kept
	public static void restart() throws Exception
	{
		// Kept so waitForMenu can tell the new instance from this one.
		Object before = MIDletBridge.getCurrentMIDlet();
		((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitForMenu(before);
	}

	private static void waitForMenu(final Object before) throws Exception
	{
		// Ready means a new GameMidlet, its menu built, the intro done and the canvas no longer
		// waiting.
		waitFor("the main menu", () -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet() != before
			&& MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GameMidlet")
			&& menu() != null && Boolean.TRUE.equals(get("MenuScreen", "introDone"))
			&& !(Boolean)get("GameCanvas", "waiting"));
	}

	// each key pressed and released just after a frame, once the game takes keys, and read before the next frame
	public static void press(int... keys) throws Exception
	{
		for(int key : keys)
		{
			do
				nextFrame();
			// Keys wait for the menu (state 2) or a board not sliding or clearing and a game not
			// redrawing; Board.step ignores swaps while a phase runs.
			while(!((int)get("GameCanvas", "state") == 2
				|| !(Boolean)get("Board", "moving") && !(Boolean)get("Board", "animating") && !(Boolean)get("Game", "redrawing")));
			final boolean delivered[] = {false};
			DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
			display.keyPressed(key);
			display.keyReleased(key);
			// callSerially is serialized with the display's events, so delivered shows the key
			// events were handled.
			display.getDisplay().callSerially(() -> delivered[0] = true);
			waitFor("the key to arrive", () -> delivered[0]);
			// keyCount back at 0 shows the game read the key; the next frame lets it act.
			waitFor("the key to be read", () -> (int)get("GameCanvas", "keyCount") == 0);
			nextFrame();
		}
	}

	public static void nextFrame() throws Exception
	{
		Object frame = get("GameCanvas", "frameCounter");
		// Compared with equals because the counter comes back boxed.
		waitFor("a frame", () -> !frame.equals(get("GameCanvas", "frameCounter")));
	}

	public static Object canvas()
	{
		return get("GameCanvas", "instance");
	}

	public static Object menu()
	{
		return get(canvas(), "menuScreen");
	}

	public static Object game()
	{
		return get(canvas(), "playScene");
	}

	public static void waitFor(String what, BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	// owner: a class name of the game (static field) or one of its objects
	public static Object get(Object owner, String name)
	{
		try
		{
			// A String owner names a class, so the field is read as static with a null instance.
			return field(owner, name).get(owner instanceof String ? null : owner);
		}
		catch(Exception e)
		{
			// Unchecked so get works inside waitFor's BooleanSupplier conditions.
			throw new RuntimeException(e);
		}
	}

	public static void set(Object owner, String name, Object value) throws Exception
	{
		field(owner, name).set(owner instanceof String ? null : owner, value);
	}

	public static Object call(Object owner, String name, Object... args) throws Exception
	{
		// Matches by name and argument count only, among methods declared in the class itself.
		for(Method m : type(owner).getDeclaredMethods())
			if(m.getName().equals(name) && m.getParameterTypes().length == args.length)
			{
				m.setAccessible(true);
				return m.invoke(owner instanceof String ? null : owner, args);
			}
		throw new NoSuchMethodException(name);
	}

	public static Class<?> type(Object owner) throws Exception
	{
		if(owner instanceof String)
			return Class.forName((String)owner, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
		return owner.getClass();
	}

	private static Field field(Object owner, String name) throws Exception
	{
		Field f = type(owner).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
