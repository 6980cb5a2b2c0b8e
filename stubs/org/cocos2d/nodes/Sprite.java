package org.cocos2d.nodes;

import android.graphics.Bitmap;

/** Stand-in for cocos2d-android's sprite: a node the size of its image. */
public class Sprite extends CocosNode {
    public static Sprite sprite(String path) {
        Bitmap bitmap = TextureManager.sharedTextureManager().addImage(path);
        Sprite sprite = new Sprite();
        sprite.width = bitmap.getWidth();
        sprite.height = bitmap.getHeight();
        return sprite;
    }
}
