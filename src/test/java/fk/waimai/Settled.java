package fk.waimai;

import org.junit.After;

import stub.Host;

/** Base of the tests that reach the server: each ends when its replies have come in. */
abstract class Settled {
    @After
    public void settle() throws Exception {
        Host.settle();
    }
}
