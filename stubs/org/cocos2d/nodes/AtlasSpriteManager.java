package org.cocos2d.nodes;

/** Stand-in for cocos2d-android's atlas sprite manager: the parent of the sprites cut from one image. */
public class AtlasSpriteManager extends CocosNode {
    public AtlasSpriteManager(String path, int capacity) {
        TextureManager.sharedTextureManager().addImage(path);
    }
}
