// Stand-in for the GPU behind GLSurfaceView: a GL10 that draws nothing. It hands out texture names
// and counts the calls it gets, so the start example and the tests can play the renderer's host.
package stub.gl;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class StubGL10 {

	public final Map<String, Integer> calls = new HashMap<String, Integer>();
	int nextTextureName = 1;

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				calls.merge(method.getName(), 1, Integer::sum);
				if (method.getName().equals("glGenTextures")) {
					int count = (Integer) args[0];
					int[] names = (int[]) args[1];
					int offset = (Integer) args[2];
					for (int i = 0; i < count; i++) {
						names[offset + i] = nextTextureName++;
					}
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return false;
				if (type == int.class) return 0;
				// Object-returning calls such as glGetString give null here, unlike a real GL.
				return null;
			});

	public int count(String glMethod) {
		return calls.getOrDefault(glMethod, 0);
	}
}
