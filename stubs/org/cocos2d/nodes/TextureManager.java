package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for cocos2d-android's texture cache: the bitmaps loaded from the assets, by path. */
public class TextureManager {
    private static final TextureManager shared = new TextureManager();
    private final Map<String, Bitmap> textures = new HashMap<String, Bitmap>();

    public static TextureManager sharedTextureManager() {
        return shared;
    }

    /**
     * Returns the decoded Bitmap itself, unlike cocos2d-android, whose addImage returns a texture.
     */
    public synchronized Bitmap addImage(String path) {
        Bitmap bitmap = textures.get(path);
        if (bitmap == null) {
            try (InputStream in = Director.me.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                throw new IllegalArgumentException(path, e);
            }
            textures.put(path, bitmap);
        }
        return bitmap;
    }

    public synchronized void removeAllTextures() {
        textures.clear();
    }

    public synchronized int size() {
        return textures.size();
    }
}
