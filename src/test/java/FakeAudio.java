import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.Clip;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound device for the tests, which run on machines without one: MicroEmulator's players get
 * clips from it, and each clip only keeps whether it runs.
 */
public class FakeAudio extends MixerProvider implements InvocationHandler {

	/** Whether each clip made runs, in the order they were made. */
	static final List<boolean[]> clips = new ArrayList<>();

	/**
	 * Mixer.Info's constructor is protected, hence the empty subclass.
	 */
	private static final Mixer.Info INFO = new Mixer.Info("test", "test", "test", "1") {
	};

	private final boolean[] running;

	/**
	 * MixerProvider services are made through a public no-argument constructor; this instance also
	 * serves as the mixer.
	 */
	public FakeAudio() {
		this(null);
	}

	private FakeAudio(boolean[] running) {
		this.running = running;
	}

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		// Mixer calls come back to invoke with running null.
		return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Mixer.class }, this);
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("getLine")) {
			// Each getLine makes a clip with its own flag, listed in clips.
			boolean[] clip = new boolean[1];
			clips.add(clip);
			return Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { Clip.class }, new FakeAudio(clip));
		}
		// Only clips have a flag; the mixer's start and stop change nothing.
		if (running != null && (name.equals("start") || name.equals("stop")))
			running[0] = name.equals("start");
		if (name.equals("getMixerInfo"))
			return INFO;
		Class<?> type = method.getReturnType();
		// Every line is supported; other boolean queries answer false.
		if (type == boolean.class)
			return name.equals("isLineSupported");
		// A null for a primitive return type would fail on unboxing, so numbers answer zero.
		return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L
				: type == float.class ? (Object) 0f : null;
	}
}
