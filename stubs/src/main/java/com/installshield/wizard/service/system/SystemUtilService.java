/*
 * Stand-in for the installer engine's system utility service; the beans only look it up.
 */
package com.installshield.wizard.service.system;

public class SystemUtilService
{
}
