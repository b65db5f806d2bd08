// Stand-in for Minecraft's ItemStack (with Forge's capabilities): an item, a count and a tag.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import java.util.Objects;
import java.util.function.Consumer;

public final class ItemStack implements ICapabilityProvider {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;
    /** Forge capabilities: the item's provider for this stack, made on first use. */
    private ICapabilityProvider capabilities;
    private boolean capabilitiesMade;
    /** Saved capability data ("ForgeCaps") waiting for the provider. */
    private CompoundTag capNBT;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        if (item != null && item.m_41465_()) m_41721_(0);
    }

    public ItemStack(Block block) {
        this(block.m_5456_(), 1);
    }

    public ItemStack(Block block, int count) {
        this(block.m_5456_(), count);
    }

    private ItemStack(Item item, int count, CompoundTag capNBT) {
        this(item, count);
        this.capNBT = capNBT;
    }

    /** Reads a stack written by m_41739_; unknown ids give air. */
    public static ItemStack m_41712_(CompoundTag nbt) {
        try {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(nbt.m_128461_("id")));
            CompoundTag caps = nbt.m_128441_("ForgeCaps") ? nbt.m_128469_("ForgeCaps").m_6426_() : null;
            ItemStack stack = new ItemStack(item, nbt.m_128451_("Count"), caps);
            if (nbt.m_128425_("tag", Tag.TAG_COMPOUND)) stack.tag = nbt.m_128469_("tag").m_6426_();
            return stack;
        } catch (RuntimeException e) {
            return f_41583_;
        }
    }

    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Counts outside -128..127 are saved as an int here; Minecraft always writes a byte, so a
        // count of 200 comes back as -56.
        if (count >= Byte.MIN_VALUE && count <= Byte.MAX_VALUE) nbt.m_128344_("Count", (byte) count);
        else nbt.m_128405_("Count", count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null && !caps.m_128456_()) nbt.m_128365_("ForgeCaps", caps);
        return nbt;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return tagKey.containsValue(m_41720_());
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count, serializeCaps());
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public int m_41741_() {
        return m_41720_().getMaxStackSize(this);
    }

    public boolean m_41753_() {
        return m_41741_() > 1 && !m_41763_();
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag) && Objects.equals(a.serializeCaps(), b.serializeCaps());
    }

    /** Same item, tags and count. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    // ---- tag ----

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
        if (m_41763_()) m_41721_(m_41773_());
    }

    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!root.m_128425_(key, Tag.TAG_COMPOUND)) root.m_128365_(key, new CompoundTag());
        return root.m_128469_(key);
    }

    /** The custom name (display.Name, a JSON component) if set, else the item's name. */
    public Component m_41786_() {
        if (tag != null && tag.m_128469_("display").m_128425_("Name", Tag.TAG_STRING)) {
            try {
                // An unreadable or null name stays in the tag here; Minecraft removes display.Name
                // in that case.
                Component name = Component.Serializer.m_130701_(tag.m_128469_("display").m_128461_("Name"));
                if (name != null) return name;
            } catch (RuntimeException ignored) {
                // an unreadable name falls back to the item's
            }
        }
        return m_41720_().m_7626_(this);
    }

    // ---- damage ----

    public boolean m_41763_() {
        return !m_41619_() && item.m_41465_() && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    /** Damages the stack; when it breaks, one item is used up and onBroken runs. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!m_41763_() || amount <= 0) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        // The whole amount lands here, with no random Unbreaking reduction and no client-side
        // skip, both of which Minecraft applies.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- tools ----

    public boolean m_41735_(BlockState state) {
        return m_41720_().m_8096_(state);
    }

    public float m_41691_(BlockState state) {
        return m_41720_().m_8102_(this, state);
    }

    // ---- enchantments ----

    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        if (!root.m_128425_("Enchantments", Tag.TAG_LIST)) root.m_128365_("Enchantments", new ListTag());
        ListTag list = root.m_128437_("Enchantments", Tag.TAG_COMPOUND);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", enchantment.getId().toString());
        entry.m_128376_("lvl", (short) level);
        list.add(entry);
        root.m_128365_("Enchantments", list);
    }

    public boolean m_41793_() {
        return tag != null && !tag.m_128437_("Enchantments", Tag.TAG_COMPOUND).isEmpty();
    }

    // ---- use ----

    /** Right-click in the air with this stack. */
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    /** Right-click on a block with this stack. */
    public InteractionResult m_41661_(UseOnContext context) {
        // No adventure-mode CanPlaceOn check and no use statistic here, unlike Minecraft.
        return m_41720_().m_6225_(context);
    }

    // ---- Forge capabilities ----

    private ICapabilityProvider capabilities() {
        // The provider is made on first use here, not in the constructor as in Forge, and only the
        // item's own: no AttachCapabilitiesEvent is fired, so no other mod's providers are added.
        if (!capabilitiesMade && !m_41619_()) {
            capabilitiesMade = true;
            capabilities = item.initCapabilities(this, capNBT);
            if (capNBT != null && capNBT.m_128441_("Parent") && capabilities instanceof INBTSerializable<?> serializable) {
                deserialize(serializable, capNBT.m_128423_("Parent"));
            }
            capNBT = null;
        }
        return capabilities;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Tag> void deserialize(INBTSerializable<T> target, Tag nbt) {
        target.deserializeNBT((T) nbt);
    }

    /** The capability data to save with this stack ("ForgeCaps"), or null. */
    private CompoundTag serializeCaps() {
        if (m_41619_()) return null;
        if (capabilities() instanceof INBTSerializable<?> serializable) {
            CompoundTag caps = new CompoundTag();
            caps.m_128365_("Parent", serializable.serializeNBT());
            return caps;
        }
        return null;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        ICapabilityProvider provider = capabilities();
        return provider == null ? LazyOptional.empty() : provider.getCapability(cap, side);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
