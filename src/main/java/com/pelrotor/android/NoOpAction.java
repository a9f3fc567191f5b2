package com.pelrotor.android;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

// Zero-argument lambda that does nothing and returns the unit value.
final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    /**
     * Shared single instance; the action keeps no state, so one copy serves every caller.
     */
    public static final NoOpAction instance =  new NoOpAction();

    @Override
    public Unit invoke() {
        noOp();
        return Unit.INSTANCE;
    }

    public final void noOp() {
    }

    NoOpAction() {
        // Arity zero, matching the no-argument invoke() entry point.
        super(0);
    }
}
