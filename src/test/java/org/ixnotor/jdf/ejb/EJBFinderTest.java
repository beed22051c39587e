/*
 * Runs EJBFinder against an RMI registry reached through the JNDI RMI registry context factory. A
 * home bound under a name is looked up and its create method is called, with or without arguments,
 * to get a remote Greeter. An unbound name gives NamingException.
 */
package org.ixnotor.jdf.ejb;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.Test;

public class EJBFinderTest {
    public interface Greeter extends EJBObject {
        String greet() throws RemoteException;
    }

    public interface GreeterHome extends Remote {
        Greeter create() throws RemoteException;
        Greeter create(String name) throws RemoteException;
    }

    /**
     * Exported by Home.create, so lookups return a remote stub; only greet is called, the other
     * EJBObject methods return fixed values.
     */
    static class Bean implements Greeter {
        String name;
        Bean(String name) { this.name = name; }
        public String greet() { return "hello " + name; }
        public EJBHome getEJBHome() { return null; }
        public Object getPrimaryKey() { return null; }
        public void remove() {}
        public Handle getHandle() { return null; }
        public boolean isIdentical(EJBObject other) { return false; }
    }

    static class Home implements GreeterHome {
        /**
         * The no-argument create passes the fixed name "world", which the second lookup expects
         * back.
         */
        public Greeter create() throws RemoteException { return create("world"); }
        public Greeter create(String name) throws RemoteException {
            return (Greeter) UnicastRemoteObject.exportObject(new Bean(name), 0);
        }
    }

    @Test
    public void looksUpHomeAndCreatesBean() throws Exception {
        // Finds a free port by opening and closing a ServerSocket on port 0, then starts the
        // registry on it.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Registry registry = LocateRegistry.createRegistry(port);
        // held until the end, or the RMI runtime may collect the home it only weakly refers to
        Home home = new Home();
        registry.bind("GreeterHome", UnicastRemoteObject.exportObject(home, 0));
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
        env.put(Context.PROVIDER_URL, "rmi://localhost:" + port);

        // With one String argument the lookup is expected to reach create(String), as the greeting
        // carries the name passed.
        Greeter kim = (Greeter) EJBFinder.lookup(env, "GreeterHome", new Object[] { "Kim" });
        assertEquals("hello Kim", kim.greet());
        // Given a Context and no arguments, the no-argument create is expected, giving "hello
        // world".
        Greeter world = (Greeter) EJBFinder.lookup(new InitialContext(env), "GreeterHome");
        assertEquals("hello world", world.greet());
        try {
            // A name never bound must fail with NamingException.
            EJBFinder.lookup(env, "NoSuchHome");
            fail("nothing bound");
        } catch (NamingException e) {
        }
        // Unexporting with force true drops the home and the registry even if calls are still
        // pending.
        UnicastRemoteObject.unexportObject(home, true);
        UnicastRemoteObject.unexportObject(registry, true);
    }
}
