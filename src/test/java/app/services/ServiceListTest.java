/*
 * Checks that the default service list holds exactly one service, with id 412, and that clearing a
 * list returned by either getter leaves the lists from later calls at their full size.
 */
package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.pritetix.model.entity.Service;

public class ServiceListTest {

    @Test
    public void defaultServiceIsFound() {
        List<Service> services = ServiceUtils.getDefaultService();
        assertEquals(1, services.size());
        assertEquals(412, services.get(0).getId());
        assertTrue(ServiceUtils.hasSingleService());
    }

    @Test
    public void callersGetCopies() {
        // Both lists are cleared first, so the asserts below prove that a later call does not
        // return the cleared list.
        ServiceUtils.getServices().clear();
        ServiceUtils.getDefaultService().clear();
        assertEquals(1, ServiceUtils.getServices().size());
        assertEquals(1, ServiceUtils.getDefaultService().size());
    }
}
