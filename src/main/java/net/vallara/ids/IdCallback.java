/*
 * Hands back one result of type T through onComplete.
 */
package net.vallara.ids;

public interface IdCallback<T> {
    void onComplete(T result);
}
