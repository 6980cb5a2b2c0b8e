package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2d.types.CCRect;

/**
 * Stand-in for cocos2d-android's node base: a tree of children with tags, a position and scale
 * (anchored at the centre), and methods scheduled by name that the Director calls every frame
 * while the node runs. Nothing is drawn. Children may be added from another thread.
 */
public class CocosNode {
    private final List<CocosNode> children = new CopyOnWriteArrayList<CocosNode>();
    private final Map<String, Method> scheduled = new ConcurrentHashMap<String, Method>();
    private int tag = -1;
    private boolean running;
    protected float width;
    protected float height;
    private float scale = 1;
    private float x;
    private float y;

    public void addChild(CocosNode child) {
        addChild(child, 0, -1);
    }

    public void addChild(CocosNode child, int z) {
        addChild(child, z, -1);
    }

    /**
     * The z order is ignored and children stay in the order they were added, unlike cocos2d, which
     * orders children by z.
     */
    public void addChild(CocosNode child, int z, int tag) {
        child.tag = tag;
        children.add(child);
        if (running) {
            child.onEnter();
        }
    }

    public CocosNode getChild(int tag) {
        for (CocosNode child : children) {
            if (child.tag == tag) {
                return child;
            }
        }
        return null;
    }

    public List<CocosNode> getChildren() {
        return children;
    }

    /**
     * The cleanup flag is ignored here, unlike cocos2d, where true also unschedules the removed
     * children's methods.
     */
    public void removeAllChildren(boolean cleanup) {
        for (CocosNode child : children) {
            if (running) {
                child.onExit();
            }
        }
        children.clear();
    }

    public void onEnter() {
        running = true;
        for (CocosNode child : children) {
            child.onEnter();
        }
    }

    public void onExit() {
        for (CocosNode child : children) {
            child.onExit();
        }
        running = false;
    }

    /** Calls the public method name(float dt) of this node every frame. */
    public void schedule(String name) {
        try {
            scheduled.put(name, getClass().getMethod(name, float.class));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public void unschedule(String name) {
        scheduled.remove(name);
    }

    void tick(float dt) {
        for (Method method : scheduled.values()) {
            try {
                method.invoke(this, dt);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        for (CocosNode child : children) {
            child.tick(dt);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public CCRect getBoundingBox() {
        return CCRect.make(x - width * scale / 2, y - height * scale / 2, width * scale, height * scale);
    }
}
