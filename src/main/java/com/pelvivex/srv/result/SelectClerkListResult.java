/*
 * A page of Clerk entries with error fields. Its count field is spelled dateCount, not dataCount,
 * so code reading it must use that name.
 */
package com.pelvivex.srv.result;

import com.pelvivex.entity.Clerk;

import java.util.ArrayList;
import java.util.List;

public class SelectClerkListResult {
    public String errorCode;
    public String errorMsg;
    public String dateCount;
    public String pageCount;
    /**
     * Starts empty rather than null.
     */
    public List<Clerk> clerkList = new ArrayList<>();
}
