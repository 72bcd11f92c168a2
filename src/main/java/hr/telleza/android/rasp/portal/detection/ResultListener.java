/*
 * Callback interface receiving a TaskEmitter result through one method.
 */
package hr.telleza.android.rasp.portal.detection;

public interface ResultListener {
    void onResult(TaskEmitter result);
}
