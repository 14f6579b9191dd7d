package com.telletia.rt310i;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest
{
  public static final class permission
  {
    /**
     * Permission name for cloud-to-device messages addressed to this package.
     */
    public static final String C2D_MESSAGE = "com.telletia.rt310i.permission.C2D_MESSAGE";
  }
}
