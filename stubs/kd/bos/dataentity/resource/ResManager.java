// Stand-in for the platform's ResManager: it holds no translations, so it returns the text given.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resId, String project) {
        return text;
    }
}
