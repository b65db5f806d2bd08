// Stand-in for Minecraft's EntityType: the vanilla types the mod names, each registered and able to create its entity.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.level.Level;

/**
 * Only the ten types listed are registered here, far fewer than Minecraft has.
 */
public class EntityType<T extends Entity> {
    /** Builds an entity of a type in a level (vanilla's EntityType.EntityFactory). */
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static final EntityType<Pig> PIG = register("minecraft:pig", Pig::new, 0.9f, 0.9f);
    public static final EntityType<ItemEntity> f_20461_ = register("minecraft:item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<Player> f_20532_ = register("minecraft:player", null, 0.6f, 1.8f);
    public static final EntityType<Zombie> f_20501_ = register("minecraft:zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<Pillager> f_20513_ = register("minecraft:pillager", Pillager::new, 0.6f, 1.95f);
    public static final EntityType<Vindicator> f_20493_ = register("minecraft:vindicator", Vindicator::new, 0.6f, 1.95f);
    public static final EntityType<Evoker> f_20568_ = register("minecraft:evoker", Evoker::new, 0.6f, 1.95f);
    public static final EntityType<Ravager> f_20518_ = register("minecraft:ravager", Ravager::new, 1.95f, 2.2f);
    public static final EntityType<Villager> f_20492_ = register("minecraft:villager", Villager::new, 0.6f, 1.95f);
    public static final EntityType<WanderingTrader> f_20494_ = register("minecraft:wandering_trader", WanderingTrader::new, 0.6f, 1.95f);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory) {
        this(factory, 0.6f, 1.95f);
    }

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, float width, float height) {
        return (EntityType<T>) BuiltInRegistries.f_256780_.register(id, new EntityType<>(factory, width, height));
    }

    /** create: a new entity of this type in the level (not yet added to it); null for types that cannot be created. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    /** getWidth */
    public float m_20678_() { return width; }

    /** getHeight */
    public float m_20679_() { return height; }

    /** getDescription: the type's English name, e.g. "Wandering Trader". */
    public Component m_20676_() {
        // Builds a literal English name from the id path, so wandering_trader gives Wandering
        // Trader and an unregistered type gives Entity; Minecraft returns a translatable component
        // keyed by the description id, such as entity.minecraft.wandering_trader, whose text
        // depends on the client's language.
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        StringBuilder sb = new StringBuilder();
        for (String part : (id == null ? "entity" : id.m_135815_()).split("_")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return Component.m_237113_(sb.toString());
    }

    @Override
    public String toString() {
        return "EntityType[" + BuiltInRegistries.f_256780_.m_7981_(this) + "]";
    }
}
