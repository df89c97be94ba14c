/*
 * Holds a banner response, made of a status flag, a data string and a message. Lombok generates
 * its accessors, equals and constructors.
 */
package tw.com.callanex.isf.home.banner.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HomeBanner {

    private boolean status;
    private String data;
    private String msg;

}
