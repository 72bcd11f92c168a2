/*
 * Declares an empty abstract type with no members.
 */
package hr.telleza.android.products_services;

public abstract class ProductsServicesBase {
}
