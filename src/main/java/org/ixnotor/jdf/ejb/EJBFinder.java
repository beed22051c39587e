package org.ixnotor.jdf.ejb;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.ejb.EJBObject;
import javax.naming.InitialContext;

/**
 * EJB finder class.
 */
public final class EJBFinder 
{
	/**
	 * Default constructor.
	 */
	private EJBFinder()
	{
	}

	/**
	 * Helper method to lookup to EJB object and create object instance.
	 * @param env JNDI Environment Properties
	 * @param jndiName JNDI name
	 * @return EJB Object
	 * @throws Exception
	 */
	public static EJBObject lookup(Hashtable env, String jndiName) throws Exception
	{
		// A null args array makes the lookup call the no-argument create method.
		return lookup(env, jndiName, null);
	}

	/**
	 * Helper method to lookup to EJB object and create object with parameters.
	 * @param env JNDI Environment Properties
	 * @param jndiName JNDI name
	 * @param args parameter list
	 * @return EJB Object
	 * @throws Exception
	 */
	public static EJBObject lookup(Hashtable env, String jndiName, Object[] args) throws Exception
	{
        // A new InitialContext is built from env on every call.
        InitialContext ctx = new InitialContext(env);

        Object home = ctx.lookup(jndiName);
		
		// The create method is found by reflection on the home's runtime class, not through a
		// typed home interface.
		Class c = home.getClass();

        Class[] argsClasses = null;
		if (args != null)
		{
			argsClasses = new Class[args.length];
			// Parameter types come from the arguments' runtime classes, so primitives or supertype
			// parameters will not match, and a null element throws NullPointerException.
			for (int j = 0; j < args.length; j++)
				argsClasses[j] = args[j].getClass();
		}

		// getDeclaredMethod sees only methods declared on that exact class, not inherited ones.
		Method method = c.getDeclaredMethod("create", argsClasses);

        return (EJBObject) method.invoke(home, args);
	}
	
   /**
	 * Helper method to lookup to EJB object and create object instance.
	 * @param ctx Context
	 * @param jndiName JNDI name
	 * @return EJB Object
	 * @throws Exception
	 */
	public static EJBObject lookup(InitialContext ctx, String jndiName) throws Exception
	{
		return lookup(ctx, jndiName, null);
	}

	/**
	 * Helper method to lookup to EJB object and create object with parameters.
	 * @param ctx Context
	 * @param jndiName JNDI name
	 * @param args parameter list
	 * @return EJB Object
	 * @throws Exception
	 */
	public static EJBObject lookup(InitialContext ctx, String jndiName, Object[] args) throws Exception
	{
        // Same as the Hashtable form but reuses the caller's context.
        Object home = ctx.lookup(jndiName);
		
		Class c = home.getClass();

        Class[] argsClasses = null;
		if (args != null)
		{
			argsClasses = new Class[args.length];
			for (int j = 0; j < args.length; j++)
				argsClasses[j] = args[j].getClass();
		}

		Method method = c.getDeclaredMethod("create", argsClasses);

        return (EJBObject) method.invoke(home, args);
	}
}
