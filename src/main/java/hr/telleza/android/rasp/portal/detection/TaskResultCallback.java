/*
 * Single-method callback that receives a task's result as an untyped object.
 */
package hr.telleza.android.rasp.portal.detection;

public interface TaskResultCallback {
    void onResult(Object data);
}
