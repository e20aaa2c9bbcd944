/*
 * Collects view states in insertion order, with one rotation and one full-screen flag for the
 * whole list. Unlike the event classes, it is mutable and is filled through its add and set
 * methods.
 */
package com.renvaren.tgv.lib.control;

import com.renvaren.tgv.lib.screen.TGVScreenRotationType;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of view states with the screen rotation and full screen flag they share.
 */
public class TGVControlViewListState
{
    /**
     * Starts empty and grows without a limit; duplicates and null entries are accepted as given.
     */
    private final List<TGVControlViewState> viewStates = new ArrayList<TGVControlViewState>();
    /**
     * Null until setRotation is called; fullScreen defaults to false.
     */
    private TGVScreenRotationType rotation;
    private boolean fullScreen;

    public void addViewState(final TGVControlViewState viewState)
    {
        viewStates.add(viewState);
    }

    public int getCount()
    {
        return viewStates.size();
    }

    /**
     * Indices follow addViewState order; an index outside 0 to getCount()-1 throws
     * IndexOutOfBoundsException from the list.
     */
    public TGVControlViewState getViewState(final int index)
    {
        return viewStates.get(index);
    }

    public TGVScreenRotationType getRotation()
    {
        return rotation;
    }

    public void setRotation(final TGVScreenRotationType rotation)
    {
        this.rotation = rotation;
    }

    public boolean isFullScreen()
    {
        return fullScreen;
    }

    public void setFullScreen(final boolean fullScreen)
    {
        this.fullScreen = fullScreen;
    }
}
