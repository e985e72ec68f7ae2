package org.pritetix.model.entity.upload;

/**
 * The upload API's answer: a status, and a description of what went wrong.
 */
public class UploadResponse {

    private Status status;
    private String description;

    public Status getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public enum Status {
        OK,
        ERROR
    }
}
