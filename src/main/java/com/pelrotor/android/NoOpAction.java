package com.pelrotor.android;

import a.a.b.a.a_2;
import a.a.b.b.h;
import a.a.g;

// Zero-argument lambda that does nothing and returns the unit value.
final class NoOpAction extends h implements a_2 {
    /**
     * Shared single instance; the action keeps no state, so one copy serves every caller.
     */
    public static final NoOpAction instance =  new NoOpAction();

    @Override
    public Object a() {
        noOp();
        return g.a;
    }

    public final void noOp() {
    }

    NoOpAction() {
        // Arity zero, matching the no-argument a() entry point.
        super(0);
    }
}
