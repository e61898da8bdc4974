package com.jallero.shop.swipemenulistview;

/**
 * Interface definition for a callback to be invoked to create the menu to be
 * shown when a view in the list is swiped.
 */
public interface SwipeMenuCreator {

    /**
     * Implement this interface to create the menu: create {@link SwipeMenuItem}s
     * and add them to the {@link SwipeMenu}.
     *
     * @param menu the menu need to be created.
     */
    public void create(SwipeMenu menu);
}
