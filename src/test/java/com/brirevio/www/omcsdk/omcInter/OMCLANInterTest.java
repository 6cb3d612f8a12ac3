package com.brirevio.www.omcsdk.omcInter;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertEquals;

/**
 * LAN interaction: phone and set-top box bind the same UDP port, so each runs as its own host in a
 * network namespace joined by a veth pair; the phone side is PhoneHost, the box side BoxHost.
 */
public class OMCLANInterTest {
    private final String id = Integer.toHexString(new Random().nextInt(0xffff));
    private final String phoneNs = "omcphone" + id;
    private final String boxNs = "omcbox" + id;

    private static void ip(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "ip";
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        assertEquals("ip " + Arrays.toString(args), 0, p.waitFor());
    }

    private void host(String ns, String veth, String address) throws Exception {
        ip("netns", "add", ns);
        ip("link", "set", veth, "netns", ns);
        ip("-n", ns, "addr", "add", address + "/24", "dev", veth);
        ip("-n", ns, "link", "set", veth, "up");
        ip("-n", ns, "link", "set", "lo", "up");
        ip("-n", ns, "route", "add", "default", "dev", veth);
    }

    @Test
    public void phoneScansAndCommandsTheBoxOverUdp() throws Exception {
        ip("link", "add", "vp" + id, "type", "veth", "peer", "name", "vb" + id);
        host(phoneNs, "vp" + id, "10.231.7.1");
        host(boxNs, "vb" + id, "10.231.7.2");
        InterHosts.Host box = new InterHosts.Host(boxNs, BoxHost.class, "omc.mode=lan", "omc.port=6666", "omc.card=8800123");
        try {
            box.awaitReady();
            InterHosts.Host phone = new InterHosts.Host(phoneNs, PhoneHost.class, "omc.port=6666", "omc.box=10.231.7.2");
            try {
                phone.finish();
            } finally {
                phone.kill();
            }
            box.finish();
        } finally {
            box.kill();
        }
    }

    @After
    public void removeHosts() throws Exception {
        // deleting a namespace removes its end of the veth pair, and so the pair
        new ProcessBuilder("ip", "netns", "del", phoneNs).start().waitFor();
        new ProcessBuilder("ip", "netns", "del", boxNs).start().waitFor();
    }
}
