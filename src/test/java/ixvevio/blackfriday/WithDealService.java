package ixvevio.blackfriday;

import org.junit.After;
import org.junit.Before;

import dealservice.DealService;

/**
 * Tests of the screens that load from the deals service: each test runs against the stand-in,
 * serving stubs/catalog.json.
 */
public abstract class WithDealService {

    protected DealService service;

    @Before
    public void startService() throws Exception {
        service = DealService.start(DealService.DEFAULT_CATALOG).useAsProxy();
    }

    @After
    public void stopService() {
        service.stop();
    }
}
