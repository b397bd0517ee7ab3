package com.quameto.snframework.Models;

/**
 * Schema of one shadow state field. No member of it is read, so it has none.
 */
public class DeviceShadowFieldSchema {
}
