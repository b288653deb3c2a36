/*
 * Carries the reply to an upload request: video id, server address and task id, plus the ints
 * finished_present, total_block and blocksize and a list of integers. Only plain accessors exist,
 * and no value here is derived from another.
 */
package com.zendarel.migu_demand.bean.upload;

import java.io.Serializable;
import java.util.List;

public class UploadResultInfo implements Serializable {
    private String vid;
    private String server_addr;
    private String task_id;
    /**
     * These ints default to 0, so a caller deriving ratios from them must handle a total_block or
     * blocksize of 0.
     */
    private int finished_present;
    private int total_block;
    private int blocksize;
    private List<Integer> blocks;

    public String getServer_addr() {
        return server_addr;
    }

    public void setServer_addr(String server_addr) {
        this.server_addr = server_addr;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getFinished_present() {
        return finished_present;
    }

    public void setFinished_present(int finished_present) {
        this.finished_present = finished_present;
    }

    public int getTotal_block() {
        return total_block;
    }

    public void setTotal_block(int total_block) {
        this.total_block = total_block;
    }

    public int getBlocksize() {
        return blocksize;
    }

    public void setBlocksize(int blocksize) {
        this.blocksize = blocksize;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this object.
     */
    public List<Integer> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<Integer> blocks) {
        this.blocks = blocks;
    }
}
