/*
 * Empty package-private root of the service class hierarchy.
 */
package com.ralnevio.documentreader.api.internal.service;

abstract class ServiceBase {
}
