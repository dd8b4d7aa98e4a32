/*
 * An empty interface that declares no constants or methods.
 */
package com.app.service;

public interface ServiceConstant {
}
