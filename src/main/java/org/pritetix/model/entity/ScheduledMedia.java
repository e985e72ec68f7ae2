package org.pritetix.model.entity;

import org.pritetix.model.entity.base.ParcelableEntity;

/**
 * A reminder for a scheduled media: its id is the media's id, jobId the job that shows it.
 */
public class ScheduledMedia extends ParcelableEntity {

    private int id;
    private int jobId;

    public ScheduledMedia(int id, int jobId) {
        this.id = id;
        this.jobId = jobId;
    }

    public int getId() {
        return id;
    }

    public int getJobId() {
        return jobId;
    }
}
