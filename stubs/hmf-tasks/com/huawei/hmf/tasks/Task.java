/* Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks), not served by the registry. A finished task holding its result. */
package com.huawei.hmf.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
