// Stand-in for the maker's common Result type (not served by any registry): the answer of every
// DMS call, rc 0 for success, with an error text or a returned value.
package com.valdanix.dto;

public class Result<T> {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    private int rc;
    private String err;
    private T ret;

    public Result() {
    }

    public Result(int rc, String err, T ret) {
        this.rc = rc;
        this.err = err;
        this.ret = ret;
    }

    public static <T> Result<T> newSuccess() {
        return new Result<>(SUCCESS, null, null);
    }

    public static <T> Result<T> newSuccess(T ret) {
        return new Result<>(SUCCESS, null, ret);
    }

    public static <T> Result<T> newFaild(String err) {
        return new Result<>(FAILED, err, null);
    }

    public static <T> Result<T> newFaild(int rc, String err) {
        return new Result<>(rc, err, null);
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public T getRet() {
        return ret;
    }

    public void setRet(T ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "Result{rc=" + rc + ", err=" + err + ", ret=" + ret + "}";
    }
}
