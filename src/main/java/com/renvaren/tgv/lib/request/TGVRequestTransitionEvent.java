/*
 * Carries a view transition from the engine to its handlers: the view types it moves between,
 * whether it has finished, and whether it is beginning or ending. A handler answers by setting the
 * inherited result, which starts as ACCEPTED, and the engine reads that answer back through
 * getResponse.
 */
package com.renvaren.tgv.lib.request;

/**
 * Tells of a view transition; the answer goes back through getResponse.
 */
public class TGVRequestTransitionEvent extends TGVRequestResultEvent
{
    private final String fromViewType;
    private final String toViewType;
    private final boolean finished;
    private final TGVRequestTransitionType transitionType;

    TGVRequestTransitionEvent(final Object source, final TGVUserRequest request, final String fromViewType, final String toViewType, final boolean finished, final TGVRequestTransitionType transitionType)
    {
        super(source, request);
        this.fromViewType = fromViewType;
        this.toViewType = toViewType;
        this.finished = finished;
        this.transitionType = transitionType;
    }

    public String getFromViewType()
    {
        return fromViewType;
    }

    public String getToViewType()
    {
        return toViewType;
    }

    public boolean getFinished()
    {
        return finished;
    }

    public TGVRequestTransitionType getTransitionType()
    {
        return transitionType;
    }

    /**
     * The answer to a transition is the request result.
     */
    public TGVRequestResultType getResponse()
    {
        // This reads the inherited result, so a handler that never calls setResult answers
        // ACCEPTED.
        return getResult();
    }
}
