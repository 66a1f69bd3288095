/*
 * Creates the Jodd Petite container at startup and shuts it down at stop. The container is
 * proxy-aware, so beans receive the proxies of the default Proxetta, and
 * AutomagicPetiteConfigurator registers the beans it finds by scanning the classpath. The finished
 * container, which also holds itself as a bean, is published through PetiteUtil for later bean
 * lookups.
 */
package de.melvivan.aia.inkaserver.web.listener;

import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteConfigUtil;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.ProxettaConfigHelper;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jodd.petite.AutomagicPetiteConfigurator;
import jodd.petite.PetiteConfig;
import jodd.petite.PetiteContainer;
import jodd.petite.proxetta.ProxettaAwarePetiteContainer;
import jodd.proxetta.impl.ProxyProxetta;

public class JoddPetiteInitialization implements ServletContextListener
{

	@Override
	public void contextInitialized(ServletContextEvent sce)
	{
		final ProxyProxetta proxetta = ProxettaConfigHelper.getDefaultProxetta();

		final PetiteConfig petiteConfig = PetiteConfigUtil.createDefaultPetiteConfig();

		final PetiteContainer petiteContainer = new ProxettaAwarePetiteContainer(proxetta, petiteConfig);
		final AutomagicPetiteConfigurator petiteConfigurator = new AutomagicPetiteConfigurator();
		try
		{
			petiteConfigurator.configure(petiteContainer);
		}
		catch (final Throwable t)
		{
			sce.getServletContext().log("Fehler beim Initialisieren von Jodd Petite!", t);
			// Rethrowing lets the failure escape contextInitialized, so PetiteUtil.set is never
			// reached with a half-configured container.
			throw new RuntimeException(t);
		}

		petiteContainer.addSelf();

		PetiteUtil.set(petiteContainer);
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce)
	{
		PetiteUtil.shutdown();
	}
}
