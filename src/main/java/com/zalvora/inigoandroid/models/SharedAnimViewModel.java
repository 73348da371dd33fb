package com.zalvora.inigoandroid.models;

/**
 * Shared-element description that FragmentRouter.startFragment accepts as an optional varargs
 * argument. No caller passes one and the router does not read it.
 */
public class SharedAnimViewModel {
}
