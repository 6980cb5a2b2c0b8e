package org.cocos2d.nodes;

import org.cocos2d.types.CCRect;

/** Stand-in for cocos2d-android's atlas sprite: a node the size of its tile. */
public class AtlasSprite extends CocosNode {
    public static AtlasSprite sprite(CCRect rect, AtlasSpriteManager manager) {
        AtlasSprite sprite = new AtlasSprite();
        sprite.width = rect.size.width;
        sprite.height = rect.size.height;
        return sprite;
    }
}
