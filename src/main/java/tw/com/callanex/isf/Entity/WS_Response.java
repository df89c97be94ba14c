/*
 * Wraps a reply as a status flag, an untyped data payload and a message, all set together through
 * the constructor.
 */
package tw.com.callanex.isf.Entity;

import lombok.Data;

@Data
public class WS_Response {
    public Boolean status;
    public Object data;
    public String msg;

    public WS_Response(Boolean status, Object data, String msg) {
        this.status = status;
        this.data = data;
        this.msg = msg;
    }


}
