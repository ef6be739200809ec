package com.zalnomex.common.lifecycle;

/**
 * Любому наследнику ContextComponent доступен через getProvider() провайдер
 * контекста активити/фрагмента
 */

public class ContextComponent extends LifecycleAdapter {

    private final ContextProvider provider;

    public ContextComponent(ContextProvider provider) {
        this.provider = provider;
    }

    /**
     * The provider is fixed at construction; FragmentContext re-queries its fragment on each
     * getContext() call.
     */
    public ContextProvider getProvider() {
        return provider;
    }
}
