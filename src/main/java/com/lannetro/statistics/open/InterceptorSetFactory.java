/*
 * Builds a new, empty CopyOnWriteArraySet of interceptors each time it is invoked. StatisticsSdk
 * gives the shared INSTANCE to a Kotlin lazy, so the set is built on first use; super(0) sets the
 * function's arity to zero.
 */
package com.lannetro.statistics.open;

import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InterceptorSetFactory extends Lambda<CopyOnWriteArraySet<Interceptor>> implements Function0<CopyOnWriteArraySet<Interceptor>> {
    public static final InterceptorSetFactory INSTANCE;

    InterceptorSetFactory() {
        super(0);
    }

    @Override
    public final CopyOnWriteArraySet<Interceptor> invoke() {
        return new CopyOnWriteArraySet<>();
    }

    static {
        INSTANCE = new InterceptorSetFactory();
    }
}
