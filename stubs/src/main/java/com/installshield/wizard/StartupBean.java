/*
 * Stand-in for the installer engine's startup bean: run with its wizard when the wizard starts,
 * before the wizard's beans.
 */
package com.installshield.wizard;

public interface StartupBean
{
    void execute(Wizard wizard);

    default void build(WizardBuilderSupport builder)
    {
    }
}
