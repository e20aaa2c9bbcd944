package osg;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the 3D engine (an OpenSceneGraph renderer) behind prinovex.Android.osgViewer,
 * which is not served. It loads a model's parts without drawing them: an .ivp is one part, an
 * .iva an assembly whose children (elements "child" with attributes Type "prt" or "asm" and
 * FullFileName) are found by name in its folder. A frame only counts.
 */
public class OsgEngine {

	private static final List<String> objects = new ArrayList<String>();
	private static int width, height, frames;

	/** Loads the model at path and its parts; false, with nothing loaded, if one is missing. */
	public static synchronized boolean loadObject(String path) {
		List<String> parts = new ArrayList<String>();
		if (!collect(new File(path), parts)) {
			return false;
		}
		objects.addAll(parts);
		return true;
	}

	private static boolean collect(File file, List<String> parts) {
		String name = file.getName();
		if (!file.isFile()) {
			return false;
		}
		if (name.endsWith(".ivp")) {
			parts.add(name);
			return true;
		}
		if (!name.endsWith(".iva")) {
			return false;
		}
		try (InputStream in = new FileInputStream(file)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG || !"child".equalsIgnoreCase(parser.getName())) {
					continue;
				}
				String full = parser.getAttributeValue(null, "FullFileName");
				String child = full.substring(full.lastIndexOf('\\') + 1, full.lastIndexOf('.'));
				String suffix = "asm".equalsIgnoreCase(parser.getAttributeValue(null, "Type")) ? ".iva" : ".ivp";
				if (!collect(new File(file.getParentFile(), child + suffix), parts)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static synchronized void init(int w, int h) {
		width = w;
		height = h;
	}

	/** Draws one frame; false before init. */
	public static synchronized boolean step() {
		if (width <= 0 || height <= 0) {
			return false;
		}
		frames++;
		return true;
	}

	public static synchronized void clearContents() {
		objects.clear();
		width = height = frames = 0;
	}

	public static synchronized String[] getObjectNames() {
		return objects.toArray(new String[0]);
	}

	public static synchronized int getFrameCount() {
		return frames;
	}
}
